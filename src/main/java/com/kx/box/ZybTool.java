/*
 * Command-line entry point that hands control straight to ConfigTool.zyb.
 */
package com.kx.box;

public class ZybTool {

    public static void main(String args[]) {
        // Arguments are not passed on; zyb is called with none.
        ConfigTool.zyb();
    }
}
