package com.norberen.cobol.xmlparse;

/**
 * The events that XML PARSE hands to the processing procedure; the event string of each result
 * names the COBOL XML-EVENT value.
 */
public enum XmlEvent {
	StartDocument,
	VersionInformation,
	EncodingDeclaration,
	StandaloneDeclaration,
	DocumentTypeDeclaration,
	Comment,
	ProcessingInstructionTarget,
	ProcessingInstructionValue,
	Element,
	Namespace,
	AttributeName,
	AttributeValue,
	AttributeNationalValue,
	ContentCharacters,
	ContentNationalCharacter,
	StartCdata,
	EndCdata,
	EndElement,
	EndOfInput,
	EndDocument,
	Exception
}
