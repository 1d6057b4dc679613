/*
 * Thread that reads a process's standard error to the end and stores it in the runner's errorText.
 * The constructor swaps in a new semaphore and takes its one permit, so getError waits until run
 * has stored the text and released it.
 */
package com.welveria.droidpascal;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.Semaphore;

class ErrorStreamReader extends Thread {

        final ProcessRunner runner;

        public ErrorStreamReader(ProcessRunner runner) {
                this.runner = runner;
                try {
                        runner.errorLock = new Semaphore(1);
                        runner.errorLock.acquire();
                } catch (InterruptedException e) {
                        e.printStackTrace();
                }
        }

        @Override
        public void run() {
                try {
                        StringBuffer lines = new StringBuffer();
                        BufferedReader bufReader = new BufferedReader(new InputStreamReader(runner.process.getErrorStream()));
                        String line;
                        while ((line = bufReader.readLine()) != null) {
                                lines.append(line);
                                lines.append("\n");
                        } // while
                        // Strip last newline
                        if (lines.length() != 0) {
                                // Each line gets a trailing \n; removing the last one turns
                                // "a\nb\n" into "a\nb".
                                lines.deleteCharAt(lines.length() - 1);
                        }
                        runner.errorText = lines.toString();
                        runner.errorLock.release();
                } catch (IOException ioEx) {
                        ioEx.printStackTrace();
                        // Released on read failure too, so getError cannot wait forever.
                        runner.errorLock.release();
                }
                // Non-empty error text is also echoed to standard output.
                if (runner.errorText.length() > 0) {
                        System.out.println(runner.errorText);
                }
        } // run

} // ErrorStreamReader
