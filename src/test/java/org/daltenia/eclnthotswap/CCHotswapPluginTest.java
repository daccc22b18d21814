/*
 * Checks the agent jar three ways: a child JVM started with it must print the premain message,
 * attaching it to this JVM through jcmd must print the agentmain message, and hotswapping this
 * class's own bytes twice must raise the change index by one each time.
 */
package org.daltenia.eclnthotswap;

import static org.junit.Assert.*;

import java.io.*;
import java.util.*;

import org.hotswap.agent.config.PluginManager;
import org.junit.Test;

public class CCHotswapPluginTest {

	// not static: HotswapAgent can't redefine this class if it has a static initializer
	final String jar = new File("target/eclnthotswap.jar").getAbsolutePath();

	static String run(String... command) throws Exception {
		// Resolves the tool inside the running JDK; this overwrites the caller's array element.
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
			// Restored in finally so output goes back to the console even if jcmd fails.
			System.setOut(console);
		}
		assertTrue(out.toString().contains("CCHotswapPlugin: agentmain"));
	}

	@Test
	public void eachRedefinitionRaisesTheChangeIndex() throws Exception {
		byte[] bytes = getClass().getResourceAsStream("CCHotswapPluginTest.class").readAllBytes();
		long before = CCHotswapPlugin.getCurrentChangeIndex();
		for (int i = 1; i <= 2; i++) {
			PluginManager.getInstance().hotswap(new HashMap<>(Collections.singletonMap(getClass(), bytes)));
			// Index grows once per swap: before 5 gives 6, then 7.
			assertEquals(before + i, CCHotswapPlugin.getCurrentChangeIndex());
		}
	}
}
