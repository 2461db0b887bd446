package com.ralnevan.insight;

/**
 * Only a type: nothing in the library sets or reads one.
 */
public class AttachSettings {
}
