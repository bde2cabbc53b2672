package com.mellanix.baize.service.manage;

/**
 * 工具服务
 */
public interface ToolService {

    /**
     * 根据明文密码，获取md5加密后的密码
     * @param password  明文密码
     * @return          加密后密码
     */
    String md5(String password);

}
