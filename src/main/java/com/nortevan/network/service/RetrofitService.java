/*
 * Marker interface that bounds which services RetrofitApi stores and returns.
 */
package com.nortevan.network.service;

public interface RetrofitService {
}
