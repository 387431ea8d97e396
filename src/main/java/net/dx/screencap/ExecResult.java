/*
 * Holds a shell command's exit status. Shell uses -1 when the process could not run.
 */
package net.dx.screencap;

/** What a shell command ended with. */
public class ExecResult {
	private final int status;

	ExecResult(int status) {
		this.status = status;
	}

	/** True when the command exited with status 0. */
	public boolean isSuccess() {
		return status == 0;
	}
}
