package com.mellanix.baize.service;

import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * Hosts the service in tests as a caller's application would.
 */
@SpringBootApplication
public class TestApplication {
}
