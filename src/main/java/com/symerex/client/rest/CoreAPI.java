package com.symerex.client.rest;

public interface CoreAPI {
}
