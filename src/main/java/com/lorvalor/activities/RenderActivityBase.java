package com.lorvalor.activities;

import g.h_2;

/**
 * Declares no members; every field and method comes from its superclass.
 */
public class RenderActivityBase extends h_2 {
}
