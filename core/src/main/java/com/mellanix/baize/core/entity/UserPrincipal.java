package com.mellanix.baize.core.entity;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The user a request runs as.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class UserPrincipal {

    /**
     * Id of the user; the only field.
     */
    private Long id;
}
