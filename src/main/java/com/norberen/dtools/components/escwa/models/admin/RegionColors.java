package com.norberen.dtools.components.escwa.models.admin;

/**
 * An entry of the MfdsRegionColors list that the administration service returns with a directory
 * server (MFDS). Nothing reads its members, so it holds none; the JSON reader skips its fields.
 */
public class RegionColors {
}
