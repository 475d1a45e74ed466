/* 替身 (stand-in): Netroid (com.duowan.mobile.netroid) 的 Network，无法从仓库获得 */
package com.duowan.mobile.netroid;

public interface Network {

    NetworkResponse performRequest(Request<?> request) throws NetroidError;
}
