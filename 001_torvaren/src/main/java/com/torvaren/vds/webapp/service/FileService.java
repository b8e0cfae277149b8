/*
 * Declares a Spring service bean that has no fields or methods.
 */
package com.torvaren.vds.webapp.service;

import org.springframework.stereotype.Service;

@Service
public class FileService {
}
