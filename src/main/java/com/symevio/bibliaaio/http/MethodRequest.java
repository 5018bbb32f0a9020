/*
 * HTTP verbs chosen in getRequest, visible only inside this package.
 */
package com.symevio.bibliaaio.http;

enum MethodRequest {GET, POST, PUT, DELETE}
