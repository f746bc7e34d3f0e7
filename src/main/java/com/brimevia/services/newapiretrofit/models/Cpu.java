/*
 * A class with no fields; Gson writes it as {}.
 */
package com.brimevia.services.newapiretrofit.models;

public class Cpu {
}
