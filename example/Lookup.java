/*
 * Looks identifiers up through a proxy, such as the resolver's stand-in in stubs/. Run it on the
 * built classes:
 *
 *     java -cp "target/classes:target/dependency/*" example/Lookup.java <proxy host> <proxy port> <identifier>...
 */
import org.bitbucket.taltato.cir.CIRException;
import org.bitbucket.taltato.cir.CIRService;

public class Lookup {

    public static void main(String[] args) {
        CIRService cir = new CIRService(args[0], Integer.parseInt(args[1]), "http");
        System.out.println("testConnection: " + cir.testConnection());
        for (int i = 2; i < args.length; i++) {
            String identifier = args[i];
            try {
                System.out.println(identifier + ":");
                System.out.println("  IUPAC name:  " + cir.getIupacName(identifier));
                System.out.println("  SMILES:      " + cir.getSmiles(identifier));
                System.out.println("  InChIKey:    " + cir.getStandardInchikey(identifier));
                System.out.println("  weight:      " + cir.getMolecularWeigth(identifier));
                System.out.println("  names:       " + cir.getNames(identifier));
            } catch (CIRException ex) {
                System.out.println("  " + ex.getMessage());
            }
        }
    }
}
