CREATE TABLE IF NOT EXISTS bz_datasource (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    name VARCHAR(255),
    type VARCHAR(64),
    user_id BIGINT,
    dir_id VARCHAR(64),
    sort_no DOUBLE,
    config CLOB,
    connection_config CLOB,
    gmt_create TIMESTAMP,
    gmt_update TIMESTAMP
);

CREATE TABLE IF NOT EXISTS bz_database (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    name VARCHAR(255),
    datasource_id BIGINT,
    comment VARCHAR(1024),
    last_sync_time TIMESTAMP
);

CREATE TABLE IF NOT EXISTS bz_table (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    name VARCHAR(255),
    datasource_id BIGINT,
    database_id BIGINT,
    comment VARCHAR(1024),
    last_sync_time TIMESTAMP
);

CREATE TABLE IF NOT EXISTS bz_column (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    name VARCHAR(255),
    datasource_id BIGINT,
    database_id BIGINT,
    table_id BIGINT,
    comment VARCHAR(1024),
    ordinal_position INT,
    default_value VARCHAR(1024),
    is_nullable BOOLEAN,
    type VARCHAR(64),
    length INT,
    decimals INT,
    virtual INT,
    is_key BOOLEAN,
    unsigned BOOLEAN,
    zerofill BOOLEAN,
    auto_increment BOOLEAN,
    character_set VARCHAR(64),
    collation VARCHAR(64),
    binary BOOLEAN,
    last_sync_time TIMESTAMP
);

CREATE TABLE IF NOT EXISTS bz_dir (
    id VARCHAR(64) PRIMARY KEY,
    name VARCHAR(255),
    parent_id VARCHAR(64),
    sort_no DOUBLE,
    user_id BIGINT,
    type VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS bz_query (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    name VARCHAR(255),
    user_id BIGINT,
    datasource_id BIGINT,
    dir_id VARCHAR(64),
    type VARCHAR(64),
    content CLOB,
    config CLOB,
    sort_no DOUBLE,
    creator BIGINT,
    updater BIGINT,
    gmt_create TIMESTAMP,
    gmt_update TIMESTAMP
);

CREATE TABLE IF NOT EXISTS bz_query_history (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    query_id BIGINT,
    content CLOB,
    creator BIGINT,
    gmt_create TIMESTAMP
);

CREATE TABLE IF NOT EXISTS bz_query_log (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    query_id BIGINT,
    content CLOB,
    type VARCHAR(64),
    result CLOB,
    creator BIGINT,
    gmt_create TIMESTAMP
);

CREATE TABLE IF NOT EXISTS bz_setting (
    id BIGINT PRIMARY KEY,
    settings CLOB,
    gmt_create TIMESTAMP,
    gmt_update TIMESTAMP
);

CREATE TABLE IF NOT EXISTS bz_resource_file_info (
    id BIGINT PRIMARY KEY,
    file_name VARCHAR(255),
    file_path VARCHAR(1024),
    size BIGINT,
    source_url VARCHAR(1024),
    md5 VARCHAR(64),
    type VARCHAR(64),
    biz_code VARCHAR(64),
    gmt_create TIMESTAMP,
    gmt_update TIMESTAMP,
    creator BIGINT,
    updater BIGINT
);

CREATE TABLE IF NOT EXISTS bz_user_access_record (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    user_id BIGINT,
    resource_id VARCHAR(255),
    resource_name VARCHAR(255),
    resource_content CLOB,
    resource_type VARCHAR(64),
    gmt_create TIMESTAMP,
    creator BIGINT,
    gmt_update TIMESTAMP,
    updater BIGINT
);
