/*
 * Maps one row of bz_query_history through MyBatis-Flex: a content text tied to a query id, with
 * its creator and creation time, keyed by an auto-assigned id.
 */
package com.mellanix.baize.service.dao.po;

import com.mybatisflex.annotation.Id;
import com.mybatisflex.annotation.KeyType;
import com.mybatisflex.annotation.Table;

import java.util.Date;

import lombok.Data;

@Data
@Table("bz_query_history")
public class QueryHistoryPO {

    @Id(keyType = KeyType.Auto)
    private Long id;

    private Long queryId;

    private String content;

    private Long creator;

    private Date gmtCreate;
}
