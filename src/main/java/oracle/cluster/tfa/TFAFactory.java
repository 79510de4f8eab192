package oracle.cluster.tfa;

import oracle.cluster.impl.tfa.TFAFactoryImpl;
import oracle.cluster.util.AlreadyExistsException;
import oracle.cluster.util.NotExistsException;

/**
 * Factory to manage TFA (Trace File Analyzer).
 */
public class TFAFactory
{
   /**
    * Created lazily by getInstance(); the private constructor keeps this the only TFAFactory in
    * the process.
    */
   private static TFAFactory s_instance;
   private static TFAFactoryImpl s_factoryImpl;

   private TFAFactory()
   {
       // Assigned here rather than at class load. Any instance comes from getInstance(), so
       // s_factoryImpl is always set before createTFA or getTFA runs.
       s_factoryImpl = TFAFactoryImpl.getInstance();
   }

   /**
    * Returns an <code>TFAFactory</code> associated with this grid.
    * @return An instance of <code>TFAFactory</code>.
    */
   public static synchronized TFAFactory getInstance()
   {
      if (s_instance == null)
      {
         s_instance = new TFAFactory();
      }

      return s_instance;
   }

   /**
    * Creates an instance of the TFA to manage TFA resource on cluster.
    * @param diskgroup The name of the diskgroup to be used to store trace directories.
    * @throws TFAException thrown if TFA couldn't be created.
    * @throws AlreadyExistsException thrown if TFA already exists.
    */
   public void createTFA(String diskgroup) throws TFAException, AlreadyExistsException
   {
      s_factoryImpl.createTFA(diskgroup);
   }

   /**
    * Returns TFA instance to get operate on.
    * @return An instance of TFA.
    * @throws NotExistsException thrown if TFA doesn't exists.
    * @throws TFAException thrown It failed for some reason.
    */
   public TFA getTFA() throws NotExistsException, TFAException
   {
      return s_factoryImpl.getTFA();
   }
}
