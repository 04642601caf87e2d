package com.symerex.client.rest.data;

public class RecentsListItem {
}
