/**
 * Shared utilities, exceptions and paging types of baize.
 */
module com.mellanix.baize.common {
    // Needed because ObjectUtils logs through SLF4J.
    requires org.slf4j;

    exports com.mellanix.baize.common.concurrent;
    exports com.mellanix.baize.common.entity;
    exports com.mellanix.baize.common.exception;
    exports com.mellanix.baize.common.page;
    exports com.mellanix.baize.common.util;

}
