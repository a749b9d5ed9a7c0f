/*
 * Holds a race's code, shown in a female's title, and an enabled flag.
 */
package net.drarimex.evolution.commandeia.service.vm;

/**
 * VM d'une race
 */
public class RaceVM {
	private String code;
	private Boolean isEnable;

	public String getCode() {
		return code;
	}

	public Boolean isEnable() {
		return isEnable;
	}
}
