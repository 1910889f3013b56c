// Stand-in for Fast Android Networking (com.androidnetworking), which no registry here serves.
package com.androidnetworking.common;

/** How urgent a request is. */
public enum Priority {
    /**
     * The library's Priority also has LOW, MEDIUM and IMMEDIATE; this stub defines only HIGH.
     */
    HIGH
}
