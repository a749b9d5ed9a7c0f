/*
 * Holds one female as the widget shows it: id, working number, name and race form the row title,
 * type picks the age shown, and both ages are boxed Integers that may be null.
 */
package net.drarimex.evolution.commandeia.service.vm;

/**
 * VM d'une femelle
 */
public class FemaleVM {

	private String id;
	private RaceVM race;
	private Integer age;
	private FemaleTypeVM type;
	private String workingNumber;
	private String name;
	private Integer lastCalvingAge;

	public String getId() {
		return id;
	}

	public FemaleTypeVM getType() {
		return type;
	}

	public String getWorkingNumber() {
		return workingNumber;
	}

	public String getName() {
		return name;
	}

	public RaceVM getRace() {
		return race;
	}

	public Integer getAge() {
		return age;
	}

	public Integer getLastCalvingAge() {
		return lastCalvingAge;
	}
}
