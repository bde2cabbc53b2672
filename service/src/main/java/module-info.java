/**
 * Open module, so every package allows deep reflection at run time; it lists the modules it reads
 * and the packages it exports.
 */
open module com.mellanix.baize.service {
    requires java.annotation;
    requires com.google.common;
    requires org.slf4j;

    // Static requires are needed at compile time but optional at run time.
    requires static spring.context;
    requires static org.mybatis;
    requires static org.mybatis.spring;
    requires static mybatis.flex.core;
    requires static mybatis.flex.annotation;
    requires static mybatis.flex.processor;
    requires static mybatis.flex.spring;
    requires static mybatis.flex.spring.boot.starter;
    requires static spring.beans;
    requires static spring.boot;
    requires static spring.core;
    requires static spring.tx;
    requires static spring.aop;
    requires static lombok;
    requires fastjson;

    // Transitive requires mean modules reading this one read core and common too.
    requires transitive com.mellanix.baize.core;
    requires transitive com.mellanix.baize.common;
    requires org.mapstruct;

    // Only these four packages are exported for compile-time use; the others stay reachable
    // through reflection because the module is open.
    exports com.mellanix.baize.service.manage;
    exports com.mellanix.baize.service.manage.dto;
    exports com.mellanix.baize.service.dao.query;
    exports com.mellanix.baize.service.dao.po;
}
