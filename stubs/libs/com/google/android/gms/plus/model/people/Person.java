/*
 * Stand-in for com.google.android.gms.plus.model.people.Person (play-services-plus, not served by
 * any registry): the profile of a signed-in account. The sign-in stand-in (Plus) never has one.
 */
package com.google.android.gms.plus.model.people;

public interface Person {
	int getGender();

	Name getName();

	String getBirthday();

	interface Name {
	}
}
