package com.symerex.client.rest.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Programs asked for by id.
 */
public class ProgramResponse {
    public List<ProgramData> programs = new ArrayList<>();
}
