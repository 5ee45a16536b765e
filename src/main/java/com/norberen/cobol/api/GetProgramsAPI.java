package com.norberen.cobol.api;

import com.norberen.cobol.info.Callable;
import com.norberen.cobol.runtime.bytecode.RawClass;
import com.norberen.cobol.runtime.bytecode.RawClassDiscover;
import com.norberen.cobol.runtime.bytecode.RawMethod;

import java.util.ArrayList;
import java.util.List;

@Callable
public class GetProgramsAPI extends SystemProgram {
				// Native exports are not supported; no names are returned.
				public String[] GetNativeExports(String filename) {
								return new String[0];
				}

				private void GetManagedExports(String filename, final List<String> programs) {
								RawClassDiscover.IRawClassDiscover discover = new RawClassDiscover.IRawClassDiscover() {
												@Override
												public void discovered(RawClass rc) {
																// Only classes marked callable contribute, adding
																// every callable method name in discovery order,
																// with duplicates kept.
																if (rc.CallableClass) {
																				List<RawMethod> methods = rc.getCallables();
																				for (RawMethod raw : methods) {
																								programs.add(raw.Name);
																				}
																}
												}
								};
								RawClassDiscover.getAllCOBOLClassFiles(filename, discover, true, true);
				}

				/**
				 * Returns an array in discovery order, or an empty array when nothing callable is
				 * found.
				 */
				public String[] GetManagedExports(String filename) {
								List<String> list = new ArrayList<String>();
								GetManagedExports(filename, list);
								String[] programs = new String[list.size()];

								int i = 0;
								for (String program : list) {
												programs[i++] = program;
								}
								return programs;
				}

				/**
				 * Equivalent to call "CBL_JVM_GETPROGRAMS".
				 */
				@Callable
				public int CBL_JVM_GETPROGRAMS(String filename, boolean parameter, List<String> programs) {
								try {
												// True selects managed programs and returns 1 when
												// none are found. False uses native exports, which
												// always leaves programs unchanged and returns 0.
												if (parameter) {
																GetManagedExports(filename, programs);
																if (programs.size() == 0) {
																				return 1;
																}

												} else {
																String[] list = GetNativeExports(filename);
																for (String s : list) {
																				programs.add(s);
																}
												}
												return 0;
								} catch (Exception ex) {
												// Any discovery failure is reported as 1, with names
												// already added left in programs.
												return 1;
								}
				}
}
