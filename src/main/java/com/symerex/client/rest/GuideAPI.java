package com.symerex.client.rest;

public interface GuideAPI {
}
