package com.evsatro.waimaibang.api;

/** 标识接口。 */
public interface BackBan {}
