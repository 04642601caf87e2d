package com.symerex.client.cache;

public class ObjectboxClientCache {
}
