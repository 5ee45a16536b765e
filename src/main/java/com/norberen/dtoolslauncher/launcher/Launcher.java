package com.norberen.dtoolslauncher.launcher;

import com.norberen.dtoolslauncher.nls.Messages;

import java.awt.GraphicsEnvironment;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;

// Class utility para inicializar Data Tools.
public class Launcher
{
	private String[] _args;
	private boolean _is64Bit;
	private Path _cobdir;
	private Path _jardir;
	
	/**
	 * Constructor.
	 * @param args
	 * 		Argumentos de linha de comando.
	 */
	public Launcher(String[] args)
	{
		_args = args;

		// This must run first because it sets _is64Bit and _jardir, which startProcess reads. On
		// failure it exits, so startProcess never runs.
		investigateEnvironment();
		startProcess();
	}
	
	/**
	 * Método para determinar o estado do ambiente de tal forma que possa ser inicializado o processo.
	 */
	private void investigateEnvironment()
	{
		_is64Bit = LaunchUtil.is64BitJVM();
		
		try
		{
			File executableDir = LaunchUtil.getExecutableDirectory();
			// The product root is the parent of the executable's directory. A missing parent
			// throws and is reported as an invalid product.
			_cobdir = new File(executableDir.getParentFile().getCanonicalPath()).toPath();
		
			findBinDirectory();
		}
		catch (Exception ex)
		{
			initializationError(Messages.INVALID_COBOL_PRODUCT);
		}
	}
	
	/**
	 * Método para determinar o diretório onde se encontra o jar que sera executado.
	 */
	private void findBinDirectory() throws Exception
	{
		if (LaunchUtil.isWindows())
		{
			_jardir = _cobdir.resolve("bin");
			
			Path bin64 = _cobdir.resolve("bin64");
			
			// bin64 is used only for a 64-bit JVM and only when it exists. Otherwise bin is kept.
			if (_is64Bit && bin64.toFile().exists())
				_jardir = bin64;
		}
		else
			_jardir = _cobdir.resolve("lib");
	}
	
	/*
	 * Método para inicializar o processo.
	 */
	private void startProcess()
	{
		startProcessSub(createProcessArguments(), createProcessEnvironmment());
	}
	
	/**
	 * Método para criar a linha de comando com a qual será inicializado o processo.
	 * @return
	 * 	Linha de comando.
	 */
	private String[] createProcessArguments()
	{
		ArrayList<String> command = new ArrayList<String>();
		
		command.add(LaunchUtil.isWindows() ? "javaw" : "cobjrun");
		command.add("-jar");
		command.add(String.format("\"%s\"", _jardir.resolve("mfdatatools2.jar").toString()));
		
		// User arguments go after the jar path, so they are passed to mfdatatools2.jar and not to
		// the JVM.
		for (String arg : _args)
			command.add(arg);
		
		String[] result = new String[command.size()];
		result = command.toArray(result);
		
		return result;
	}

	/**
	 * Método que cria as variáveis de ambiente necessárias para executar o processo.
	 * @return
	 * 	Variáveis de ambiente no formato nome=valor, ordenadas.
	 */
	private String[] createProcessEnvironmment()
	{
		// The variables are copied into a mutable map because System.getenv() returns a map that
		// cannot be modified.
		Map<String, String> env = new HashMap<String, String>();
		Map<String, String> currentEnvironment = System.getenv();

		for (String name : currentEnvironment.keySet())
			env.put(name, currentEnvironment.get(name));

		// Quando o registro ainda não foi processado, as variáveis são obtidas de "cblpromp -j".
		if ((_is64Bit && !env.containsKey("COBREG_64_PARSED")) || 
			(!_is64Bit && !env.containsKey("COBREG_PARSED")))
		{
			Runtime runtime = null;
			Process process = null;
			
			try
			{
				String cblpromp = _jardir.resolve("cblpromp").toString();
				String params = "-j";
				
				String command = String.format("%s %s", cblpromp, params);
				
				runtime = Runtime.getRuntime();
				process = runtime.exec(command);
				
				InputStream input = process.getInputStream();
				InputStreamReader inputReader = new InputStreamReader(input);
				BufferedReader bufferedReader = new BufferedReader(inputReader);
				
				String line = null;
				
				// Output is expected as name=value lines and is read until cblpromp closes its
				// stdout.
				while((line = bufferedReader.readLine()) != null)
				{
					line = line.trim();
					
					int index = line.indexOf('=');
					// A line without '=' (a blank one too) makes substring throw, which ends in
					// the COULD_NOT_SET_ENVIRONMENT error and exits.
					String key = line.substring(0, index);
					String value = line.substring(index + 1);
					
					if (env.containsKey(key))
					{
						String val = env.get(key);
						// An existing value is kept after the new one, joined with ';'. For
						// example, PATH=C:\a plus cblpromp's PATH=C:\b gives C:\b;C:\a.
						value = String.format("%s;%s", value, val);
					}
					
					env.put(key, value);
				}

				try
				{
					bufferedReader.close();
					inputReader.close();
					input.close();
				}
				catch(Exception ignored) {}
			}
			catch(Exception ex)
			{
				initializationError(Messages.COULD_NOT_SET_ENVIRONMENT);
			}
		}

		ArrayList<String> environment = new ArrayList<String>();
		
		for (String key : env.keySet())
			environment.add(String.format("%s=%s", key, env.get(key)));
		
		Collections.sort(environment);

		String[] result = new String[environment.size()];
		result = environment.toArray(result);
		
		return result;
	}
	
	/**
	 * Método que inicializa o processo na linha de comando destinada.
	 * @param args
	 * 		Parâmetros da linha de comando.
	 * @param envs
	 * 		Variavéis de ambiente.
	 */
	private void startProcessSub(final String[] args, final String[] envs)
	{
		// The child is started on a separate thread, and its output is not read here.
		Thread launchThread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					Runtime runtime = Runtime.getRuntime();
					runtime.exec(args, envs);
				}
				catch (IOException ex)
				{
					ex.printStackTrace();
				}
			}
	    });
		
		launchThread.start();
	}
	
	/**
	 * Método que exibe a saída padrão e a saída de erro do processo.
	 * @param process
	 * 		Processo que se encontra em execução.
	 */
	private static void displayProcessOutput(Process process) throws IOException
	{
		InputStream stream = null;
		
		try
		{
			stream = process.getInputStream();
			displayStreamToEnd(stream);
		}
		catch (IOException ignored)
		{
		}
		finally
		{
			stream.close();
		}
		
		try
		{
			stream = process.getErrorStream();
			displayStreamToEnd(stream);
		}
		catch (IOException ignored)
		{
		}
		finally
		{
			stream.close();
		}
	}
	
	/**
	 * Método que exibe todas as linhas do stream até o fim.
	 * @param stream
	 * 		Stream a ser exibido.
	 */
	private static void displayStreamToEnd(InputStream stream) throws IOException
	{
		InputStreamReader inputReader = new InputStreamReader(stream);
		BufferedReader bufferedReader = new BufferedReader(inputReader);
		
		String line = null;
		
		while((line = bufferedReader.readLine()) != null)
			System.out.println(line);
	}

	/**
	 * Método que exibe a mensagem de erro e encerra o programa.
	 * @param message
	 * 		Mensagem.
	 */
	private void initializationError(Messages message)
	{
		// A dialog cannot be shown without a display, so the message goes to stdout.
		if (GraphicsEnvironment.isHeadless())
			System.out.println(message);
		else
			JOptionPane.showMessageDialog(null, message, Messages.ERROR_TITLE.toString(), JOptionPane.ERROR_MESSAGE);
		
		// Exit status 1 reports a failed start.
		System.exit(1);
	}
	
	/**
	 * @param args
	 * 		Argumento inicializado na chamada ao programa.
	 */
	public static void main(String[] args)
	{
		new Launcher(args);
	}

}
