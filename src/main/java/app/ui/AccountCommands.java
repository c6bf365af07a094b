/*
 * Collects the account commands into one group. The constructor stores the shared command list,
 * and prepare() then adds one command object per account operation to getItems(), in the order the
 * items will appear. Each command gets a reference back to this group. The BaseCommand ones read
 * the server field to pass to their base class; the Command2 ones take only a name.
 */
package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AccountCommands
 extends AbstractBatchNotifier
{
private static final Logger log=LoggerFactory.getLogger(AccountCommands.class);
public AccountCommands(CommandList server)
 {


this.server=server;

 }
@Override
protected void prepare()
 {


getItems().add(new OpenSessionCommand(this));
getItems().add(new OpenDeviceSessionCommand(this));
getItems().add(new CloseSessionCommand(this));
getItems().add(new ForceCloseSessionCommand(this));
getItems().add(new SessionStatusCommand(this));
getItems().add(new CheckUserCommand(this));
getItems().add(new CheckDeviceCommand(this));
getItems().add(new StatusCommand2(this));
getItems().add(new QuotaCommand(this));
getItems().add(new GetUserQuotaCommand(this));
getItems().add(new CreateNewUserCommand(this));
getItems().add(new CreateNewDeviceCommand(this));
getItems().add(new NotifyUserCommand(this));
getItems().add(new SendVerificationEmailCommand(this));
getItems().add(new ChangePasswordCommand(this));
getItems().add(new AddPasswordCommand(this));
getItems().add(new RemoveAllPasswordsButCommand(this));
getItems().add(new GetPasswordCountCommand(this));
getItems().add(new RequestPasswordHintCommand(this));
getItems().add(new RequestPasswordHintContractCommand(this));
getItems().add(new CheckContractCommand(this));
getItems().add(new CheckContractStatusCommand(this));
getItems().add(new GetExpirationDateCommand(this));
getItems().add(new GetEmailCommand(this));
getItems().add(new ChangeEmailCommand(this));
getItems().add(new GetDeviceHintCommand(this));
getItems().add(new SetDeviceHintCommand(this));
getItems().add(new TransferDeviceCommand(this));
getItems().add(new FindDeviceNameCommand(this));
getItems().add(new SetTimeTravelCommand(this));
getItems().add(new TimeTravelCommand(this));

 }
/**
 * This must be assigned before prepare() runs, because the BaseCommand constructors read it
 * through the back-reference. If it were still null then, they would receive null.
 */
final CommandList server;
}
