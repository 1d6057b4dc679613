/*
 * Thread that reads a process's standard output to the end and stores it in the runner's
 * outputText. The constructor installs a new semaphore and takes its one permit, so getOutput
 * blocks until run has stored the text.
 */
package com.welveria.droidpascal;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.Semaphore;

class OutputStreamReader extends Thread {

        final ProcessRunner runner;

        public OutputStreamReader(ProcessRunner runner) {
                this.runner = runner;
                try {
                        runner.outputLock = new Semaphore(1);
                        runner.outputLock.acquire();
                } catch (InterruptedException e) {
                        e.printStackTrace();
                }
        }

        @Override
        public void run() {
                try {
                        StringBuffer lines = new StringBuffer();
                        // The process's input stream is its standard output.
                        BufferedReader bufReader = new BufferedReader(new InputStreamReader(runner.process.getInputStream()));
                        String line;
                        while ((line = bufReader.readLine()) != null) {
                                lines.append(line);
                                lines.append("\n");
                        } // while
                        // Strip last newline
                        if (lines.length() != 0) {
                                // Drops the trailing \n of the last line; empty output stays
                                // empty.
                                lines.deleteCharAt(lines.length() - 1);
                        }
                        runner.outputText = lines.toString();
                        runner.outputLock.release();
                } catch (IOException ioEx) {
                        ioEx.printStackTrace();
                        // Released on failure too, so getOutput does not block forever.
                        runner.outputLock.release();
                }
        } // run

} // OutputStreamReader
