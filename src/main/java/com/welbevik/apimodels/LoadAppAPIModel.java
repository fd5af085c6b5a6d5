package com.welbevik.apimodels;

/**
 * Model(POJO) class for loadapp API response
 *
 */
public class LoadAppAPIModel {
}
