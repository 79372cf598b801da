/*
 * Empty AppCompatActivity subclass that declares no members of its own.
 */
package com.lorvalor.activities;

import androidx.appcompat.app.AppCompatActivity;

public class RenderActivityBase extends AppCompatActivity {
}
