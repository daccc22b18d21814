package org.daltenia.eclnthotswap;

import static org.junit.Assert.*;

import java.io.*;

import org.junit.Test;

public class CCHotswapPluginTest {

	final String jar = new File("target/eclnthotswap.jar").getAbsolutePath();

	static String run(String... command) throws Exception {
		command[0] = System.getProperty("java.home") + "/bin/" + command[0];
		return new String(new ProcessBuilder(command).start().getInputStream().readAllBytes());
	}

	@Test
	public void premainLogs() throws Exception {
		assertTrue(run("java", "-javaagent:" + jar, "-version").contains("CCHotswapPlugin: premain"));
	}

	@Test
	public void agentmainLogsWhenAttached() throws Exception {
		PrintStream console = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			run("jcmd", "" + ProcessHandle.current().pid(), "JVMTI.agent_load", jar);
		} finally {
			System.setOut(console);
		}
		assertTrue(out.toString().contains("CCHotswapPlugin: agentmain"));
	}
}
