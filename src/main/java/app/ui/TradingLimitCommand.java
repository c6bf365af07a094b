/*
 * Shell command that sets the storage trading limit in whole gigabytes. It checks the single
 * argument and computes a minimum limit from the quota's free space and the online time log. The
 * amount is applied only when it reaches that minimum. Parse failures and lookup failures are
 * reported through the owning handler.
 */
package app.ui;

import java.io.PrintStream;

class TradingLimitCommand extends ShellCommand {

  final CommandLineHandler owner;

  public void runCommand(PrintStream out, String[] parameters) {

    String usage = "Usage: setTradingLimit AMOUNT_IN_GB (max. 100 GB). You must be logged in to change the trading limit.";

    try {

      // Accepts exactly one integer from 1 to 100; a non-numeric value throws
      // NumberFormatException and leads to the invalid-input message.
      if (!(parameters.length == 1 && Integer.parseInt(parameters[0]) <= 100
          && Integer.parseInt(parameters[0]) >= 1)) {
        out.println(usage);
      }
      else {
        // Widened to long before multiplying by 2^30, so 100 GB (107374182400) does not overflow
        // int.
        long amount = ((long) Integer.parseInt(parameters[0]))
            * 1073741824L;


        long minAmount = computeMinimumLimit();
        if(amount >= minAmount) {
          owner.setCacheSize(amount);
          out.println("Max storage set to " + Formatter.formatSize(amount));
        }
        else {
          out.println("Limit must be at least " + Formatter.formatSize(minAmount)
              + ". Used storage would exceed available online storage.");
        }
      }

    } catch (NumberFormatException e) {
      owner.printInvalidInput(out, e, usage);
    }
    catch (ProtocolException2 e) {
      owner.printProblem(out, e);
    } catch (ItemException e) {
      owner.printProblem(out, e);
    }
  }

  private long computeMinimumLimit() throws ProtocolException2, ItemException {
    RemoteUser root = ItemManager.getCurrentRoot();
    Quota quota = root.getAccessControl().getQuota();
    if(quota instanceof QuotaInfo) {
      QuotaInfo quotaInfo = (QuotaInfo) quota;
      OnlineTimeLog timeLog = DataApplication.currentNetwork().getSettings();
      long timeUnit = timeLog.getLastSampleTime();
      int device = timeLog.getItems().length;
      long currentRate = Settings2.get().getWriter().getStorageQuota().getEffectiveLimit();
      double feeRate = timeLog.getLastValue();
      long rate = OnlineTimeLog.computeRate(feeRate,
    	      currentRate, timeUnit, device);
      long netFreeSpace = quotaInfo.getFreeSpace() - rate;
      long minLimit = 1073741824L;
      if(device > 0) {
        // The loop raises the candidate limit one gigabyte at a time until free space covers the
        // computed rate or i reaches the current effective limit in gigabytes; with a 5 GB current
        // limit, for example, it tries at most i = 1 to 5.
        int i = 0;
        // in here we are checking for existing devices. It makes no sense to care for non existing
        // devices...
        while(netFreeSpace < 0 && i < currentRate / 1073741824L) {
          i++;
          // we need to update the free space as well
          long freeSpace = quotaInfo.getFreeSpace();
          feeRate = timeLog.getLastValue();
          rate = OnlineTimeLog.computeRate(feeRate, i * 1073741824L, timeUnit, device);
          netFreeSpace = freeSpace - rate;
        }
        // When there are devices and free space already covers the rate, i stays 0, so the minimum
        // is 0 and any accepted amount passes.
        minLimit = i * 1073741824L;
      }
      return minLimit;
    }
    // Quotas other than QuotaInfo cannot be checked, so the command reports a problem instead.
    throw new ProtocolException2("Enabling trading for a device is not possible.");
  }

  TradingLimitCommand(CommandLineHandler owner) {
    this.owner = owner;
  }

}
