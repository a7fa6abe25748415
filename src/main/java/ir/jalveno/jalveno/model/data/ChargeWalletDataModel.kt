package ir.jalveno.jalveno.model.data

import ir.jalveno.jalveno.model.connection.entity.ChargeWalletResponse

/*Result of charge wallet API request*/

class ChargeWalletDataModel(val success:Boolean, val message :String , val chargeWalletResponse: ChargeWalletResponse?)
