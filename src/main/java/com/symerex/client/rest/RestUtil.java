package com.symerex.client.rest;

public class RestUtil {
}
