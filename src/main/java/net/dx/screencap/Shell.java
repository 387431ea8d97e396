/*
 * Runs each command in a fresh process of the given shell program. The command goes to the shell's
 * stdin, which is closed so the shell ends after it. stderr is merged into stdout and everything
 * is read until EOF before waitFor, so a command with much output can't fill a pipe and block. I/O
 * errors and interruption give status -1, which isSuccess reports as failure.
 */
package net.dx.screencap;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** A shell program (sh or su) that runs the commands written to it. */
public class Shell {
	private final String program;

	Shell(String program) {
		this.program = program;
	}

	/** True when the shell starts and answers, which for su means root was granted. */
	public boolean isAvailable() {
		return exec("echo\n").isSuccess();
	}

	/** Runs the newline-ended command in a new shell and waits for its exit status. */
	public ExecResult exec(String command) {
		try {
			Process process = new ProcessBuilder(program).redirectErrorStream(true).start();
			OutputStream stdin = process.getOutputStream();
			stdin.write(command.getBytes("UTF-8"));
			stdin.close();
			InputStream stdout = process.getInputStream();
			while (stdout.read() != -1) {
				// the output is not used, only drained
			}
			return new ExecResult(process.waitFor());
		} catch (IOException e) {
			return new ExecResult(-1);
		} catch (InterruptedException e) {
			return new ExecResult(-1);
		}
	}
}
