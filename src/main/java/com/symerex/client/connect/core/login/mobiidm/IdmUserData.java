package com.symerex.client.connect.core.login.mobiidm;

public class IdmUserData {
}
