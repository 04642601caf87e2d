package com.symerex.client.rest.data.sharedref;

public class SharedRefDetailsResponse {
}
