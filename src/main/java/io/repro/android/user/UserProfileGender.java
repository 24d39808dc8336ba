/*
 * The gender values a user profile can take: other, male or female.
 */
package io.repro.android.user;

public enum UserProfileGender {
    OTHER,
    MALE,
    FEMALE
}
