/* Stand-in for QuickSDK (com.quicksdk), which no registry serves: only the members this project calls. */
package com.quicksdk.ex;

/** Where an error was caught. */
public enum ExNode {
    INIT, LOGIN, LOGOUT, PAY, EXIT
}
