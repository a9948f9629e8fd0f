package org.bitbucket.taltato.cir;

/**
 * The chemical structure file formats and representations that can be retrieved
 * with {@link CIRService#getData(org.apache.http.client.ResponseHandler, java.lang.String, org.bitbucket.taltato.cir.CIRRepresentation) } .
 * <br>
 */
public enum CIRRepresentation {

    /**
     * The CAS registry numbers allocated by the Chemical Abstracts
     * Service.
     */
    CAS,
    CHEMSPIDER_ID,
    EFFECTIVE_ROTOR_COUNT,
    FICTS,
    FICUS,
    FORMULA,
    HASHISY,
    H_BOND_ACCEPTOR_COUNT,
    H_BOND_CENTER_COUNT,
    H_BOND_DONOR_COUNT,
    IMAGE,
    IUPAC_NAME,

    /**
     * The molecular weight of a molecule.
     */
    MW,

    /**
     * All names of a molecule.
     */
    NAMES,
    RING_COUNT,
    RINGSYS_COUNT,
    ROTOR_COUNT,
    RULE_OF_5_VIOLATION_COUNT,
    SDF,
    STDINCHI,
    STDINCHIKEY,
    SMILES,
    TWIRL,
    /**
     * Each constant's lower-cased name becomes the last path segment of the request, so renaming a
     * constant changes which resource is requested.
     */
    UUUUU
}
