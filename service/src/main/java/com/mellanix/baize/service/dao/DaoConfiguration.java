/*
 * Has MyBatis register every mapper interface in the mapper package as a Spring bean.
 */
package com.mellanix.baize.service.dao;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.context.annotation.Configuration;

@Configuration
@MapperScan(basePackages = "com.mellanix.baize.service.dao.mapper")
public class DaoConfiguration {
}
