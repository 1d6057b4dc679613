/*
 * Thread that writes the given input as one line to the runner's process stdin and flushes it.
 */
package com.welveria.droidpascal;

import java.io.PrintWriter;

class InputWriter extends Thread {

        final ProcessRunner runner;
        private String input;

        public InputWriter(ProcessRunner runner, String input) {
                this.runner = runner;
                this.input = input;
        }

        @Override
        public void run() {
                PrintWriter procWriter = new PrintWriter(runner.process.getOutputStream());
                procWriter.println(input);
                // Without the flush the buffered line would not reach the process.
                procWriter.flush();
        }

}
