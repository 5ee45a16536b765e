package com.norberen.dtoolslauncher.nls;

/**
 * Texts are looked up once, when the enum is initialized. toString returns the text, so a constant
 * can be printed directly.
 */
public enum Messages
{
	/**
	 * Título de erro
	 */
	ERROR_TITLE(NLS.getString("Launcher.ERROR_TITLE")),

	/**
	 * Mensagem de erro que indica que o diretório do produto COBOL não é válido.
	 */
	INVALID_COBOL_PRODUCT(NLS.getString("Launcher.INVALID_COBOL_PRODUCT")),
	/**
	 * Mensagem de erro que indica que não foi possível configurar o ambiente.
	 */
	COULD_NOT_SET_ENVIRONMENT(NLS.getString("Launcher.COULD_NOT_SET_ENVIRONMENT"));
	
	private String _text;
	
	/**
	 * Construtor privado
	 */
	private Messages(final String text)
	{
		_text = text;
	}
	
	@Override
	public String toString()
	{
		return _text;
	}
}
