package com.mellanix.baize.service.manage;

/**
 * 同步文件接口
 */
public interface SyncService {

}
