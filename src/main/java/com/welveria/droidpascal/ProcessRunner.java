package com.welveria.droidpascal;

import java.io.IOException;
import java.util.concurrent.Semaphore;

/**
* ProcessRunner is a utility class to simplify interaction with processes
* through Runtime.exec.
*
*   - The given input is written to the process, simulating normal user input.
*   - Separate InputStream and ErrorStream threads ensure that neither deadlock.
*
* Creation and execution is done as simply as instantiation; the constructor
* waits until the process has exited.
**/

public class ProcessRunner {

        Process process;
        String outputText = "";
        Semaphore outputLock = new Semaphore(1);
        String errorText = "";
        Semaphore errorLock = new Semaphore(1);

        /**
         * input is written to the process's stdin as one line. command is split on whitespace by
         * exec.
         */
        public ProcessRunner(String command, String input, String dir) {
                try {
                        Runtime.getRuntime().gc();
                        Thread.sleep(100);
                        process = Runtime.getRuntime().exec(command);
                        // Each reader's constructor creates and takes its lock before start, so
                        // getOutput and getError block until the matching stream has been read to
                        // the end.
                        new InputWriter(this, input).start(); // Send user input to process
                        new OutputStreamReader(this).start();  // Collect output from process
                        new ErrorStreamReader(this).start();
                        process.waitFor();
                } // try
                catch (IOException ioEx) {
                        ioEx.printStackTrace();
                        errorText = ioEx.getMessage();
                } catch (InterruptedException e) {
                        e.printStackTrace();
                }
        } // ProcessRunner

        /**
         * Waits for the output reader to finish, then releases the lock at once so later calls
         * also return. The text has no trailing newline.
         */
        public String getOutput() {
                try {
                        outputLock.acquire();
                } catch (InterruptedException e) {
                        e.printStackTrace();
                }
                String temp = outputText;
                outputLock.release();
                return temp;
        }

        /**
         * Same as getOutput, but for the collected stderr text.
         */
        public String getError() {
                try {
                        errorLock.acquire();
                } catch (InterruptedException e) {
                        e.printStackTrace();
                }
                String temp = errorText;
                errorLock.release();
                return temp;
        }

}
