/*
 * Runs shell commands as root by piping them, one per line, into a single su process's standard
 * input.
 */
package com.sollazo.jumptool.click;

import java.io.DataOutputStream;

//在root shell中执行命令
public class Shell {
    public static void runSu(String[] cmds) {
        try {
            Process process = Runtime.getRuntime().exec( "su" );
            DataOutputStream os = new DataOutputStream( process.getOutputStream() );
            for (String cmd : cmds) {
                os.writeBytes( cmd + "\n" );
            }
            // exit ends the su session; without it waitFor would block.
            os.writeBytes( "exit\n" );
            os.flush();
            process.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
