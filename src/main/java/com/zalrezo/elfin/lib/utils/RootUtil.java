/*
 * Reports whether the device appears rooted. isRoot looks for an su file in each PATH directory
 * and runs ls -l on each one found through a shell via run. It returns true if the output shows an
 * owner-execute setuid mode. Otherwise it falls back to execSuCmd, which counts the device as
 * rooted when su can be started and accepts an exit command.
 */
package com.zalrezo.elfin.lib.utils;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * root权限的检测工具
 */
public class RootUtil {
    private static final String TAG = "ROOT_UTIL";


    /**
     * 判断机器是否root
     *
     * @return
     */
    public static boolean isRoot() {
        String sys = System.getenv("PATH");

        ArrayList<String> commands = new ArrayList<>();
        // For example, a PATH of "/sbin:/system/bin" checks /sbin/su and /system/bin/su.
        String[] path = sys.split(":");
        for (int i = 0; i < path.length; i++) {
            String filePathName = path[i] + File.separator + "su";
            File rootfile = new File(filePathName);

            if (rootfile.exists()) {

                String commod = "ls -l " + filePathName;
                commands.add(commod);
            }
        }
        ArrayList<String> res = run("/system/bin/sh", commands);
        String response = "";
        for (int i = 0; i < res.size(); i++) {
            response = response + res.get(i);
        }
        boolean isRoot;
        // In ls -l output, a mode starting with -rws marks a regular file with the owner setuid
        // bit.
        if (response.contains("-rws")) {
            isRoot = true;
        } else {
            isRoot = execSuCmd();
        }
        return isRoot;
    }


    /**
     * 检测是否获得Root权限的方法
     *
     * @return
     */
    private static boolean execSuCmd() {
        boolean rootStatus = false;
        Process process = null;
        DataOutputStream os = null;
        try {
            // If su cannot be started, exec throws and the method returns false. The exit status
            // is never checked, so success only means that su started and took the exit line.
            process = Runtime.getRuntime().exec("su");
            os = new DataOutputStream(process.getOutputStream());
            os.writeBytes("exit\n");
            os.flush();

            rootStatus = true;
            process.waitFor();

        } catch (Exception e) {
            rootStatus = false;
            return rootStatus;
        } finally {
            try {
                if (os != null) {
                    os.close();
                }

                process.destroy();
            } catch (Exception e) {
            }
        }

        return rootStatus;
    }

    /**
     * 执行shell命令并返回输出
     *
     * @param shell
     * @param commands
     * @return
     */
    private static ArrayList<String> run(String shell,
                                         ArrayList<String> commands) {
        // Lines read before an exception are still returned. When no commands were queued, the
        // shell just receives exit and the list comes back empty.
        ArrayList<String> output = new ArrayList<String>();
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(shell);
            BufferedOutputStream shellInput = new BufferedOutputStream(
                    process.getOutputStream());
            BufferedReader shellOutput = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));

            for (String command : commands) {

                // Appending 2>&1 sends error messages into the captured output as well.
                shellInput.write((command + " 2>&1\n").getBytes());
            }
            // The trailing exit ends the shell, so readLine reaches end of stream instead of
            // blocking.
            shellInput.write("exit\n".getBytes());
            shellInput.flush();

            String line;
            while ((line = shellOutput.readLine()) != null) {
                output.add(line);
            }

            process.waitFor();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            process.destroy();
        }

        return output;
    }

}
