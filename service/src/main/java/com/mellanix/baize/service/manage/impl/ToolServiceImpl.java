/*
 * Hashes a string to lowercase hex MD5 with Spring's DigestUtils, using the platform default
 * charset for the bytes, and returns an empty string for blank input.
 */
package com.mellanix.baize.service.manage.impl;

import com.mellanix.baize.common.util.StringUtils;
import com.mellanix.baize.service.manage.ToolService;

import org.springframework.stereotype.Service;
import org.springframework.util.DigestUtils;

@Service
public class ToolServiceImpl implements ToolService {

    @Override
    public String md5(String input) {
        if (StringUtils.isBlank(input)) {
            return "";
        }
        return DigestUtils.md5DigestAsHex(input.getBytes());
    }
}
