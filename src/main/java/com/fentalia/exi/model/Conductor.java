package com.fentalia.exi.model;

/**
 * An entry of data.Conductor. No screen reads one yet, so it holds no fields.
 */
public class Conductor {
}
