package com.symerex.platform.identity.rest;

public interface AuthManagerServiceApi {
}
